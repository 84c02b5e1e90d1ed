/*
 * Holds a calendar date as day, month and year. It is built from epoch milliseconds, the current
 * time or day.month.year text, and turned back into milliseconds or dd.mm.yyyy text.
 */
import java.util.Calendar;
import java.util.Date;

public class PSTDate {
    public int day;
    public int month;
    public int year;

    public PSTDate() {
	init(System.currentTimeMillis());
    }
    public PSTDate(long l) {
	init(l);
    }
    public PSTDate(String s) {
	int i;
	day=1;
	month=1;
	year=1970;
	if(s.charAt(0)!='-') {
	    try {
		i=s.indexOf('.');
		if(i>0) {
		    day=Integer.parseInt(s.substring(0,i));
		}
		int a=i+1;
		i=s.lastIndexOf('.');
		// With one dot, lastIndexOf finds it again, so month stays 1: "5.2024" gives day 5, month
		// 1, year 2024, and "2024" alone gives 1.1.2024.
		if(i>a) {
		    month=Integer.parseInt(s.substring(a,i));
		}
		year=Integer.parseInt(s.substring(i+1,s.length()));
	    }
	    catch (NumberFormatException e) {}
	}
    }

    /**
     * Returns the first non-zero difference of year, month, day; negative means this date is
     * earlier.
     */
    public int compareTo(PSTDate d) {
	int r=year-d.year;
	if(r==0) {
	    r=month-d.month;
	    if(r==0) {
		r=day-d.day;
	    }
	}
	return r;
    }

    private void init(long l) {
	Date d=new Date(l);

	Calendar cal=Calendar.getInstance();
	cal.setTime(d);
	day=cal.get(Calendar.DAY_OF_MONTH);
	month=cal.get(Calendar.MONTH)+1;
	year=cal.get(Calendar.YEAR);
    }

    public long toLong() {
	// The Calendar starts at the current time, so the result carries the present time of day.
	Calendar cal=Calendar.getInstance();
	cal.set(Calendar.DAY_OF_MONTH,day);
	cal.set(Calendar.MONTH,month-1);
	cal.set(Calendar.YEAR,year);
	return cal.getTime().getTime();
    }

    public String toString() {
	// Years below 100 get "20" in front: year 5 prints as 2005.
	return (new StringBuffer())
	    .append(day<10 ? "0" : "").append(day).append(".")
	    .append(month<10 ? "0" : "").append(month).append(".")
	    .append(year<100 ? "20" : "").append(year<10 ? "0" : "").append(year)
	    .toString();
    }
}

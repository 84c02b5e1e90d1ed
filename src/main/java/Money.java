import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Panel;
import java.awt.TextField;

/**
 * Panel pairing a currency choice with an amount field over one MoneyData.
 */
public class Money extends Panel {
    public static final int NONE = 0;   // no currency; like type=string
    public static final int DM = 1;     // german mark
    public static final int USD = 2;    // united states dollar
    public static final int EUR = 3;    // Euro

    /**
     * Indexes match the type constants; init selects data.type and getData takes the selected
     * index back as the type.
     */
    public static final String[] TYPES={"-","DM","USD","EUR"};

    MoneyData data;
    Choice ctype;
    TextField fvalue;

    public Money(int t, long f) {
	super(new BorderLayout());
	data=new MoneyData();
	data.type=t;
	data.value=f;
	init();
    }
    public Money(MoneyData d) {
	super(new BorderLayout());
	data=d;
	init();
    }

    /**
     * Writes into and returns the MoneyData held since construction, so an object given to
     * Money(MoneyData) changes too. A comma separates hundredths: "12,50" and "12,5" give 1250, "12"
     * gives 1200; digits past the second after the comma are dropped.
     */
    public MoneyData getData() {
	data.type=ctype.getSelectedIndex();
	String value=fvalue.getText();
	int i=value.indexOf(",");
	String vs="";
	String vf="";
	if(i!=-1) {
	    vs=value.substring(0,i);
	    vf=(value.substring(i+1)+"00").substring(0,2);
	    data.value=PST.stringToLong(vs)*100L+PST.stringToLong(vf);
	} else {
	    vs=value;
	    data.value=PST.stringToLong(value)*100L;
	}
	System.out.println("Value: "+data.type+":"+value+"->"+vs+","+vf+"->"+
			   toString(data));
	return data;
    }

    private void init() {
	ctype=new Choice();
	for(int i=0;i<TYPES.length;i++) {
	    ctype.add(TYPES[i]);
	}
	ctype.select(data.type);
	fvalue=new TextField(toNumber(data),6);
	add("West",ctype);
	add("East",fvalue);
    }

    public void setEnabled(boolean state) {
	ctype.setEnabled(state);
	fvalue.setEnabled(state);
    }

    /**
     * Splits hundredths: 1250 with a currency gives "12,50" and 1205 gives "12,05"; with NONE,
     * 1250 gives only "12".
     */
    public static String toNumber(MoneyData data) {
	long l=data.value/100L;
	long c=data.value%100L;
	return (new StringBuffer())
	    .append(l)
	    .append(data.type!=NONE ?
		    (new StringBuffer(","))
		    .append(c<10 ? "0" : "")
		    .append(c).toString() : "").toString();
    }

    public static String toString(MoneyData data) {
	return (new StringBuffer())
	    .append(data.type!=NONE ? TYPES[data.type] : "")
	    .append(" ")
	    .append(toNumber(data)).toString();
    }
}

/**
 * Holds a currency code from Money and an amount counted in hundredths.
 */
public class MoneyData {
    public int type;        // currency type
    public long value;      // !!!! *100
}

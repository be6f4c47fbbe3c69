// Stand-in for Play Billing's result (obfuscated g): a response code and a debug message.
package d.a.a.a;

public class g {
    public int a;
    public String b;
}

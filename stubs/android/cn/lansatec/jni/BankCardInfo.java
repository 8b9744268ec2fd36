// Stand-in for the face SDK's BankCardInfo (card edges found by the card-front engine).
package cn.lansatec.jni;

public class BankCardInfo {
    public int left;
    public int top;
    public int right;
    public int bottom;
}

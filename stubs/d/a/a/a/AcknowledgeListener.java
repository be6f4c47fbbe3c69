// Stand-in listener of the billing client d_2: the answer to acknowledge.
package d.a.a.a;

public interface AcknowledgeListener {
    void onAcknowledgeResponse(g result);
}

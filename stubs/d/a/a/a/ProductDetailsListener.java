// Stand-in listener of the billing client d_2: the answer to queryProductDetails.
package d.a.a.a;

import java.util.List;

public interface ProductDetailsListener {
    void onProductDetailsResponse(g result, List<j> details);
}

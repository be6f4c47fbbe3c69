/*
 * Builds the rows of the purchase list. Each row shows its item label and a price looked up in the
 * price map, and tapping it starts the billing flow for the product tied to its position.
 * Positions 0 to 3 map in order to unlocking_packs_v2, remove_ad_v2, donate_low_v2 and
 * donate_big_v2. The label text never picks the product, so items must be listed in that order.
 * Purchases go through the host activity, which is reached through the callback.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.MainActivity;
import app.billing.BillingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseListAdapter extends ArrayAdapter {
    /**
     * Copy of the map given to the constructor, keyed by product id and scanned again on every
     * getView.
     */
    public Map<String, d.a.a.a.j> prices;
    public List<String> items;

    /**
     * Must be an AbstractPurchaseHost by the time a row is tapped, because the row listener casts
     * it to reach the activity and its BillingManager.
     */
    public PurchaseCallback callback;

    public PurchaseListAdapter(
            final Context context,
            final @NonNull Map<String, d.a.a.a.j> prices,
            final int resource,
            @NonNull final List<String> items,
            final PurchaseCallback callback) {
        // The resource id only reaches the superclass. getCount, getItem and getView are
        // overridden to use items, so the ArrayAdapter's own list stays empty.
        super(context, resource);
        // Both collections are copied, so later changes to the caller's list or map do not reach
        // the adapter.
        this.items = new ArrayList<>(items);

        this.callback = callback;
        this.prices = new HashMap<>(prices);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull final ViewGroup parent) {
        // Recycled row views are reused; only a null convertView is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.purchase_list_item, parent, false);
        }

        final String item = items.get(position);

        final LinearLayout layout = convertView.findViewById(R.id.item_layout);
        final TextView tvName = convertView.findViewById(R.id.tv_purchase_name);
        final TextView tvCost = convertView.findViewById(R.id.tv_purchase_cost);
        tvCost.setTypeface(MainActivity.typeface);
        tvName.setTypeface(MainActivity.typeface);

        tvName.setText(item);

        // Stays N/A when the product id is absent, its detail is null or its a() result is null,
        // and for any position past 3.
        String cost = "N/A";
        // Each branch scans the key set for its product id and stops at the first match, whether
        // or not a price was found.
        if (position == 0) {
            for (final String key : prices.keySet()) {
                if (key.equals("unlocking_packs_v2")) {
                    final d.a.a.a.j skuDetail
                            = prices.get(key);

                    if (skuDetail != null) {
                        final d.a.a.a.j.a_2 offer = skuDetail.a();
                        if (offer != null) {
                            cost = offer.a;
                        }
                    }
                    break;
                }
            }
        } else if (position == 1) {
            for (final String key : prices.keySet()) {
                if (key.equals("remove_ad_v2")) {
                    final d.a.a.a.j skuDetail
                            = prices.get(key);

                    if (skuDetail != null) {
                        final d.a.a.a.j.a_2 offer = skuDetail.a();
                        if (offer != null) {
                            cost = offer.a;
                        }
                    }
                    break;
                }
            }
        } else if (position == 2) {
            for (final String billingId : prices.keySet()) {
                if (billingId.equals("donate_low_v2")) {
                    final d.a.a.a.j skuDetail = prices.get(billingId);
                    if (skuDetail != null) {
                        final d.a.a.a.j.a_2 offer = skuDetail.a();
                        if (offer != null) {
                            cost = offer.a;
                        }
                    }

                    break;
                }
            }
        } else if (position == 3) {
            for (final String billingId : prices.keySet()) {
                if (billingId.equals("donate_big_v2")) {
                    final d.a.a.a.j skuDetail = prices.get(billingId);
                    if (skuDetail != null) {
                        final d.a.a.a.j.a_2 offer = skuDetail.a();
                        if (offer != null) {
                            cost = offer.a;
                        }
                    }
                    break;
                }
            }
        }

        // Drops the first ",00" so whole prices read shorter, e.g. "4,00 €" becomes "4 €". Only
        // one occurrence is removed, and a price written with a dot is left as is.
        if (cost.contains(",00")) {
            cost = cost.substring(0, cost.indexOf(",00")) +
                    cost.substring(cost.indexOf(",00") + 3);
        }
        tvCost.setText(cost);
        // A new listener is set on every bind because the position decides the product, so a
        // recycled row always launches the product of its current position.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Positions above 3 match no case, so those rows do nothing when tapped.
                switch (position) {
                    case 0:
                        final MainActivity activity = ((AbstractPurchaseHost) callback).activity;
                        final BillingManager mng
                                = activity.billingManager;

                        // With no BillingManager yet, the tap does nothing and no message is
                        // shown.
                        if (mng != null) {
                            mng.launchPurchaseFlow(activity, "unlocking_packs_v2");
                        }
                        break;
                    case 1:
                        // Remove ad
                        final MainActivity activity2 = ((AbstractPurchaseHost) callback).activity;
                        final BillingManager mng2
                                = activity2.billingManager;

                        if (mng2 != null) {
                            mng2.launchPurchaseFlow(activity2, "remove_ad_v2");
                        }
                        break;
                    case 2:
                        // Low Donation
                        final MainActivity activity3 = ((AbstractPurchaseHost) callback).activity;
                        final BillingManager mng3
                                = activity3.billingManager;

                        if (mng3 != null) {
                            mng3.launchPurchaseFlow(activity3, "donate_low_v2");
                        }
                        break;
                    case 3:
                        // Big donation
                        final MainActivity activity4 = ((AbstractPurchaseHost) callback).activity;
                        final BillingManager mng4
                                = activity4.billingManager;

                        if (mng4 != null) {
                            mng4.launchPurchaseFlow(activity4, "donate_big_v2");
                        }
                        break;
                }
            }
        });
        return convertView;
    }

    public interface PurchaseCallback {
    }
}

/*
 * Fills a RecyclerView with privacy text rows, one TextView per string. The last row ignores its
 * string and shows a resource sentence instead. In that sentence the user agreement title and the
 * privacy policy title, each wrapped in left and right marker strings, become colored links.
 * Tapping a link passes a one-element ProtocolInfo list, holding the title and a URL from the
 * cloud service, to openProtocol. openProtocol navigates to the protocol screen only while the
 * current destination is privacy_protection. The items list is stored by reference, so later
 * changes to it appear on the next bind.
 */
package sdk.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.cloud.api.ICloudService;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ProtocolListAdapter extends RecyclerView.Adapter<ProtocolListAdapter.PrivacyItemHolder> {
    /**
     * This empty list is always replaced by the constructor argument.
     */
    private List<String> items = new ArrayList<>();
    private Activity activity;

    public ProtocolListAdapter(Activity activity, List<String> items) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    public PrivacyItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        @LayoutRes final int resource = R.layout.item_privacy_protection;
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return new PrivacyItemHolder(itemView);

    }

    public void bindItem(@NonNull PrivacyItemHolder holder, int position) {
        // Read for every row but used only when the row is not the last one.
        String text = items.get(position);
        // Only the first row has its padding cleared; a recycled row gets the layout's back.
        if(position == 0){
            holder.contentView.setPadding(0,0,0,0);
        }else{
            holder.contentView.setPadding(0,holder.paddingTop,0,0);
        }
        // With 4 items, position 3 gets the link sentence. With a single item, row 0 gets it and
        // also has its padding cleared.
        if(items != null && position == items.size() - 1){
            setPrivacyText(holder.contentView);
        }else{
            holder.contentView.setText(text);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    private void setPrivacyText(final TextView tv) {
        // With a null activity nothing is set, so a recycled row keeps its old text.
        if (activity != null) {
            Context mContext = activity.getApplicationContext();
            final String itemForth = mContext.getResources().getString(R.string.gsdk_privacy_protection_item_forth);
            // A zero-width space follows the sentence, so a link title at its very end is still
            // followed by one character outside any span.
            final String itemForthWithPadding = itemForth+"\u200B";
            final String userLicense = mContext.getResources().getString(R.string.gsdk_privacy_protection_user_protocol);
            // The marker-wrapped title is the exact substring searched for in the sentence.
            final String userLicenseColor = (
                    new StringBuffer()
                            .append(mContext.getResources().getString(R.string.gsdk_privacy_title_number_left))
                            .append(userLicense)
                            .append(mContext.getResources().getString(R.string.gsdk_privacy_title_number_right))).toString();

            final String privacyPolicy = mContext.getResources().getString(R.string.gsdk_privacy_protection_privacy_policy);
            final String privacyPolicyColor = (
                    new StringBuffer()
                            .append(mContext.getResources().getString(R.string.gsdk_privacy_title_number_left))
                            .append(privacyPolicy)
                            .append(mContext.getResources().getString(R.string.gsdk_privacy_title_number_right))
            ).toString();
            Spannable protectionSpan = Spannable.Factory.getInstance().newSpannable(itemForthWithPadding);
            int userLicenseTextLength = userLicenseColor.length();
            int privacyPolicyTextLength = privacyPolicyColor.length();
            ProtocolInfo userLicenseInfo = new ProtocolInfo();
            userLicenseInfo.title = userLicense;
            // The URL is looked up from the cloud service on each bind, not cached.
            userLicenseInfo.url = ModuleManager.INSTANCE.getService(ICloudService.class).userProtocolUrl();
            final ArrayList<ProtocolInfo> userLicenseProtocols = new ArrayList<>();
            userLicenseProtocols.add(userLicenseInfo);
            try {
                ColorClickableSpan protocolSpan = new ColorClickableSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProtocol(activity, userLicenseProtocols);
                    }
                }, mContext.getResources().getColor(R.color.gsdk_privacy_color_222));
                // The span starts at the first occurrence of the wrapped title and runs for its
                // length; start 12 with length 8 covers [12, 20). If the title is absent, indexOf
                // returns -1, setSpan throws, the catch logs it, and the TextView is left
                // unchanged.
                protectionSpan.setSpan(protocolSpan, itemForthWithPadding.indexOf(userLicenseColor),
                        itemForthWithPadding.indexOf(userLicenseColor) + userLicenseTextLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                ProtocolInfo privacyPolicyInfo = new ProtocolInfo();
                privacyPolicyInfo.title = privacyPolicy;
                privacyPolicyInfo.url = ModuleManager.INSTANCE.getService(ICloudService.class).privatePolicyUrl();
                final ArrayList<ProtocolInfo> privacyPolicyProtocols = new ArrayList<>();
                privacyPolicyProtocols.add(privacyPolicyInfo);
                // Same color and the same mechanism, but this link opens the privacy policy entry.
                protocolSpan = new ColorClickableSpan((v) -> openProtocol(activity, privacyPolicyProtocols),
                        mContext.getResources().getColor(R.color.gsdk_privacy_color_222));
                protectionSpan.setSpan(protocolSpan, itemForthWithPadding.indexOf(privacyPolicyColor),
                        itemForthWithPadding.indexOf(privacyPolicyColor) + privacyPolicyTextLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                // A transparent highlight hides the press highlight that appears when a link is
                // tapped.
                tv.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
                tv.setText(protectionSpan);
                // Without LinkMovementMethod, taps on a ClickableSpan are not dispatched.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                Timber.tag("gsdk").e("privacy protection adapter:" + e);
            }
        }
    }

    /**
     * Does nothing once the activity is finishing.
     */
    public void openProtocol(Activity activity, ArrayList<ProtocolInfo> info){
        Bundle bundle = new Bundle();
        bundle.putSerializable("protocol_info", info);
        if(activity != null && !activity.isFinishing()){
            NavController controller =Navigation.findNavController(activity.findViewById(R.id.nav_host_fragment));
            if (controller != null) {
                NavDestination currentDestination = controller.getCurrentDestination();
                if(currentDestination == null)return;
                // Taps from any other destination are ignored. After the first navigation the
                // destination changes, so a quick second tap does not navigate again.
                if (currentDestination.getId() == R.id.privacy_protection) {
                    controller.navigate(R.id.privacy_protection_to_protocol, bundle);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PrivacyItemHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public PrivacyItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Holds the tv_content TextView of each row, and its top padding from the layout.
     */
    class PrivacyItemHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        int paddingTop;

        public PrivacyItemHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
            // Captured before bindItem can zero it, so a recycled row can get the layout value
            // back.
            paddingTop = contentView.getPaddingTop();
        }
    }

}

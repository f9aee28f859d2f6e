/*
 * Opens PrivacyProtectionActivity with three item strings and checks its list and the links in the
 * last row. Plain items show as given, while the third row shows a string resource carrying two
 * ColorClickableSpans. Clicking the first span navigates to the protocol page and loads the cloud
 * service's user agreement URL. The second span does nothing while that page is shown, but after
 * going back it opens the page with the privacy policy.
 */
package sdk.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.testsupport.SdkTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ProtocolListAdapterTest extends SdkTest {
    /**
     * Assigned in the test before page() or assertProtocolPage are used.
     */
    private PrivacyProtectionActivity activity;

    private View page() {
        ViewGroup host = activity.findViewById(R.id.nav_host_fragment);
        // The nav host's last child is the fragment view currently shown, either the list or the
        // protocol page.
        return host.getChildAt(host.getChildCount() - 1);
    }

    private void assertProtocolPage(String title, String url) {
        assertEquals(title, ((TextView) page().findViewById(R.id.protocol_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page().findViewById(R.id.protocol_web)).getLastLoadedUrl());
    }

    @Test
    public void rowsAndTheTwoLinksOpeningTheProtocolPage() {
        startGame();
        ICloudService cloud = ModuleManager.INSTANCE.getService(ICloudService.class);
        // The cloud data must be loaded so the links open the server's addresses.
        waitFor("cloud data", cloud::isRequestSuccess);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyProtectionActivity.class)
                .putStringArrayListExtra(PrivacyProtectionActivity.EXTRA_ITEMS, new ArrayList<>(Arrays.asList("1. Account", "2. Device", "3.")));
        activity = Robolectric.buildActivity(PrivacyProtectionActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) page();
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind its rows, so the child
        // count sees all three.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getChildCount());
        assertEquals("1. Account", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("2. Device", ((TextView) list.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        TextView links = list.getChildAt(2).findViewById(R.id.tv_content);
        Spanned text = (Spanned) links.getText();
        // The row text is the resource string followed by a zero-width space.
        assertEquals(activity.getString(R.string.gsdk_privacy_protection_item_forth) + "\u200B", text.toString());
        ColorClickableSpan[] spans = text.getSpans(0, text.length(), ColorClickableSpan.class);
        assertEquals(2, spans.length);
        TextPaint paint = new TextPaint();
        // Applying the span to a fresh paint reveals the color it draws with.
        spans[1].updateDrawState(paint);
        assertEquals(activity.getColor(R.color.gsdk_privacy_color_222), paint.getColor());
        assertEquals("《User Agreement》", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        spans[0].onClick(links);
        assertEquals(R.id.protocol, nav.getCurrentDestination().getId());
        assertProtocolPage(activity.getString(R.string.gsdk_privacy_protection_user_protocol), cloud.userProtocolUrl());
        assertEquals(server().url() + "/protocol/user.html", cloud.userProtocolUrl());

        spans[1].onClick(links); // from the protocol page: nothing
        assertProtocolPage(activity.getString(R.string.gsdk_privacy_protection_user_protocol), cloud.userProtocolUrl());

        activity.onBackPressed();
        // Back navigation finishes through posted work, so the looper is idled before the
        // destination is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.privacy_protection, nav.getCurrentDestination().getId());
        spans[1].onClick(links);
        assertProtocolPage(activity.getString(R.string.gsdk_privacy_protection_privacy_policy), cloud.privatePolicyUrl());
    }
}

/*
 * Builds a navigation graph in code on a plain FrameLayout: a NavController gets a custom
 * PageNavigator whose destinations make their views from factories. The list page shows the
 * intent's rows in a RecyclerView, and the protocol action pushes a page with a title and a
 * WebView for the first ProtocolInfo passed. Pages stack as children of the host with only the top
 * one visible; back removes the top page until one is left, then the activity handles it.
 */
package sdk.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.Navigator;
import androidx.navigation.NavigatorProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.main.R;

import java.util.ArrayList;

/**
 * The privacy screen. Its view nav_host_fragment holds a NavController whose start page
 * privacy_protection lists the rows with {@link ProtocolListAdapter}; the action
 * privacy_protection_to_protocol opens the protocol page for the "protocol_info" argument.
 */
public class PrivacyProtectionActivity extends Activity {
    /** The rows (an ArrayList of String); the last row shows the protocol links. */
    public static final String EXTRA_ITEMS = "items";
    private NavController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout host = new FrameLayout(this);
        host.setId(R.id.nav_host_fragment);
        setContentView(host);
        controller = new NavController(this);
        NavigatorProvider provider = controller.getNavigatorProvider();
        PageNavigator pages = new PageNavigator(host);
        // The navigator is registered under its annotated name "page", which the controller uses
        // to find the navigator of each Page when navigating.
        provider.addNavigator(pages);
        Page list = new Page(pages, args -> listPage());
        list.setId(R.id.privacy_protection);
        list.putAction(R.id.privacy_protection_to_protocol, new NavAction(R.id.protocol));
        Page protocol = new Page(pages, this::protocolPage);
        protocol.setId(R.id.protocol);
        NavGraph graph = new NavGraph(provider.getNavigator(NavGraphNavigator.class));
        graph.addDestination(list);
        graph.addDestination(protocol);
        graph.setStartDestination(R.id.privacy_protection);
        Navigation.setViewNavController(host, controller);
        // setGraph navigates to the start destination at once, so the list view is in the host
        // when onCreate returns.
        controller.setGraph(graph, null);
    }

    @Override
    public void onBackPressed() {
        // Falls back to the activity's default back handling whenever the controller reports that
        // nothing was popped.
        if (!controller.popBackStack()) {
            super.onBackPressed();
        }
    }

    private View listPage() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The rows are the EXTRA_ITEMS string list of the launching intent, handed to the adapter
        // as given, null when the extra is absent.
        list.setAdapter(new ProtocolListAdapter(this, getIntent().getStringArrayListExtra(EXTRA_ITEMS)));
        return list;
    }

    @SuppressWarnings("unchecked")
    private View protocolPage(Bundle args) {
        // Only the first ProtocolInfo of the serialized list is shown; the argument must be
        // present and non-empty or this line throws.
        ProtocolInfo info = ((ArrayList<ProtocolInfo>) args.getSerializable("protocol_info")).get(0);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setId(R.id.protocol_title);
        title.setText(info.title);
        page.addView(title);
        WebView web = new WebView(this);
        web.setId(R.id.protocol_web);
        // Setting a WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(info.url);
        page.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    interface PageFactory {
        View create(Bundle args);
    }

    static class Page extends NavDestination {
        final PageFactory factory;

        Page(PageNavigator navigator, PageFactory factory) {
            super(navigator);
            this.factory = factory;
        }
    }

    /** Shows each page's view in the host on top of the previous one; back removes it again. */
    @Navigator.Name("page")
    static class PageNavigator extends Navigator<Page> {
        private final ViewGroup host;

        PageNavigator(ViewGroup host) {
            this.host = host;
        }

        @NonNull
        @Override
        public Page createDestination() {
            return new Page(this, args -> new View(host.getContext()));
        }

        @Nullable
        @Override
        public NavDestination navigate(@NonNull Page destination, @Nullable Bundle args,
                                       @Nullable NavOptions navOptions, @Nullable Extras navigatorExtras) {
            // The current top page is hidden, not removed, so its view survives until back shows
            // it again; on the first navigate the host is empty and nothing is hidden.
            int count = host.getChildCount();
            if (count > 0) {
                host.getChildAt(count - 1).setVisibility(View.GONE);
            }
            host.addView(destination.factory.create(args));
            return destination;
        }

        @Override
        public boolean popBackStack() {
            int count = host.getChildCount();
            // With fewer than two pages nothing is removed, so the first page always stays.
            if (count < 2) {
                return false;
            }
            host.removeViewAt(count - 1);
            // After removing the top, e.g. three children become two and index 1 (count - 2) is
            // shown again.
            host.getChildAt(count - 2).setVisibility(View.VISIBLE);
            return true;
        }
    }
}

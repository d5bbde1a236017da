package app.smartcross.view;

import android.content.Context;

import com.ikeyboard.theme.simple.blue.R;
import com.qisi.plugin.view.SplashInstallView;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import app.apply.ApplyAction;

/**
 * Shows a pushed cross-promotion list on the install view, whose button opens the store page of
 * the first promoted app.
 */
public class SmartCrossController {
    private final Context context;
    private final SplashInstallView installView;
    private final PushMsgContentSmartCrossList content;
    private final boolean openStoreNow;

    /**
     * @param openStoreNow opens the first app's store page at once instead of on the button.
     */
    public SmartCrossController(Context context, SplashInstallView installView,
                                PushMsgContentSmartCrossList content, boolean openStoreNow) {
        this.context = context;
        this.installView = installView;
        this.content = content;
        this.openStoreNow = openStoreNow;
    }

    public void onCreate() {
        final StringBuilder text = new StringBuilder();
        // Each app becomes one "title: description" line. Two apps give "A: first\nB: second" once
        // trim drops the last newline.
        for (PushMsgContentSmartCrossList.Item app : content.list) {
            text.append(app.title).append(": ").append(app.description).append('\n');
        }
        installView.setInstallDescription(text.toString().trim());
        installView.setCta(R.string.install);
        installView.showInstallButton();
        installView.setOnInstallListener(v -> openStore());
        // Also wires the button, so the page can be opened again.
        if (openStoreNow) {
            openStore();
        }
    }

    private void openStore() {
        // The list needs at least one item. Only the first is opened.
        ApplyAction.openStore(context, content.list.get(0).packageName);
    }

    /** The content is fixed once shown: nothing to resume, pause or release. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}

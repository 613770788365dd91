/*
 * Builds a uni-app component whose host view is a 200 by 200 pixel vertical LinearLayout holding
 * one TextureView. The TextureView is handed to the SDK through Midevel.setVideoWindow in the
 * first argument, with null as the second.
 */
package midevel.uni;

import android.content.Context;
import android.util.Log;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import midevel.sdk.Midevel;

public class RemoteView extends UniComponent<LinearLayout> {
    public RemoteView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected LinearLayout initComponentHostView(Context context) {
        LinearLayout linearLayout = new LinearLayout(mUniSDKInstance.getContext());
        // These sizes are raw pixels, not density-independent units.
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextureView textureView = new TextureView(mUniSDKInstance.getContext());
        textureView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(textureView);
        Log.d("TAG", "initComponentHostView: RemoteView");
        // Here the TextureView fills the first slot, the mirror of LocalView. It goes to the SDK
        // before the layout is returned to uni-app.
        Midevel.setVideoWindow(textureView,null);
        return linearLayout;
    }
}

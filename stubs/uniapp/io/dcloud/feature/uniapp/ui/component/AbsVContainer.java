/* Stand-in for the uni-app host (stubs/uniapp): not the real host, only what the plug-in calls and the host hands it. */
package io.dcloud.feature.uniapp.ui.component;

/** The parent container of a component in the page. */
public abstract class AbsVContainer {
}

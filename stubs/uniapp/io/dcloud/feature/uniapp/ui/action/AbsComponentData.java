/* Stand-in for the uni-app host (stubs/uniapp): not the real host, only what the plug-in calls and the host hands it. */
package io.dcloud.feature.uniapp.ui.action;

/** The attributes and style a page gave a component. */
public class AbsComponentData {
}

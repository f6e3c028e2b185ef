/*
 * Bound to a ViewFlow; gets its scroll offsets and, as a switch listener, view changes.
 */
package com.mitevio.smartfox.BaseModule.customViews.circleFlowLiveView;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    public void setViewFlow(ViewFlow view); 

    public void onScrolled(int h, int v, int oldh, int oldv);
}

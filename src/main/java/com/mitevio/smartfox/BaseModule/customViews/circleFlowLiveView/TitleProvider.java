/*
 * Supplies a title string for each position in a flow.
 */
package com.mitevio.smartfox.BaseModule.customViews.circleFlowLiveView;

public interface TitleProvider {
    public String getTitle(int position); 
}

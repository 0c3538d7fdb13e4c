/*
 * Sets the controller's title view to the service's display title, or to an empty string if that
 * is null, and selects it. It does nothing while unbound.
 */
package com.zaltedor.yxsmusicplayer;

final class TitleUpdater implements Runnable {
    final PlaybackController controller;
    TitleUpdater(PlaybackController controller) {
    	super();
    	this.controller = controller;
    }
    @Override
    public final void run() {
        String title;
        if (controller.service == null) {
            return;
        }
        title = controller.service.getDisplayTitle();
        if (title == null) {
            title = "";
        }
        controller.titleView.setText(title);
        controller.titleView.setSelected(true);
    }
}

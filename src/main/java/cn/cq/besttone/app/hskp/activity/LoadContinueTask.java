/*
 * Runnable that, when run, makes the load screen start its update check through checkUpdate.
 */
package cn.cq.besttone.app.hskp.activity;

class LoadContinueTask implements Runnable {
    final LoadActivity activity;

    LoadContinueTask(LoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkUpdate();
    }
}

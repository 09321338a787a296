/*
 * On each network change, refreshes the stored network name and passes whether the dispatcher's
 * options are enabled; init sets those options before InitTask runs.
 */
package com.vivo.b.dns;

import com.vivo.b.network.NetChangeListener;
import com.vivo.util.NetworkUtils;

/**
 * 初始化过程，网络检测回调
 *
 */
class InitCallback implements NetChangeListener {
    final InitTask task;

    InitCallback(InitTask initTask) {
        this.task = initTask;
    }

    @Override
    public void onNetworkChanged() {
        NetworkUtils.refreshNetworkName(task.context, task.dispatcher.config.isEnabled());
    }
}

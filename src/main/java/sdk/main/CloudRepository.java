package sdk.main;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.module.database.api.RequestCloudData;

/**
 * Source of the cloud configuration: the stored row, refreshed from the server.
 */
interface CloudRepository {
    /**
     * Called again on every refresh; each call gives a new LiveData to follow.
     */
    LiveData<Resource<RequestCloudData>> fetchCloudData();
}

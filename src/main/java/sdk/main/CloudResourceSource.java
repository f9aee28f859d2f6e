package sdk.main;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.module.database.api.RequestCloudData;

/**
 * One LiveData that stays the same while each {@link #refresh()} starts a new fetch of the repository and passes
 * its states on.
 */
class CloudResourceSource {
    private final CloudRepository repository;
    private final MutableLiveData<Resource<RequestCloudData>> liveData = new MutableLiveData<>();
    /**
     * One observer instance, so removeObserver can detach it from the previous fetch; a new lambda
     * each time would never match.
     */
    private final Observer<Resource<RequestCloudData>> forward = liveData::setValue;
    private LiveData<Resource<RequestCloudData>> current;

    CloudResourceSource(CloudRepository repository) {
        this.repository = repository;
    }

    LiveData<Resource<RequestCloudData>> getLiveData() {
        return liveData;
    }

    /** Starts a new fetch on the main thread; the previous one is no longer followed. */
    void refresh() {
        // Posted to the main thread because observeForever, removeObserver and setValue must run
        // there; this also keeps refreshes in order.
        AppExecutors.getInstance().mainThread().execute(() -> {
            // Detach first, so an earlier fetch can no longer overwrite the newer fetch's states.
            if (current != null) {
                current.removeObserver(forward);
            }
            current = repository.fetchCloudData();
            current.observeForever(forward);
        });
    }
}

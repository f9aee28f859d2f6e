package sdk.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.Resource;

/**
 * A value served from the database and refreshed from the network: loads the stored value; when
 * shouldFetch says so, calls the server, saves a successful reply off the main thread and serves
 * the stored value again; a failed call is handed to onFetchFailed and ends in ERROR with the
 * stored value. The work starts on the main thread after construction.
 */
public abstract class NetworkBoundResource<ResultType, RequestType> {
    private final AppExecutors appExecutors;
    private final MutableLiveData<Resource<ResultType>> result = new MutableLiveData<>();

    public NetworkBoundResource(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        // Posted, not run, so a subclass constructor finishes before the abstract methods are
        // called.
        appExecutors.mainThread().execute(this::load);
    }

    private void load() {
        result.setValue(Resource.loading(null));
        // Observed once, so a later database change does not run the fetch decision again.
        once(loadFromDb(), data -> {
            if (shouldFetch(data)) {
                fetchFromNetwork(data);
            } else {
                result.setValue(Resource.success(data));
            }
        });
    }

    private void fetchFromNetwork(ResultType dbData) {
        // The stored value is served while the network call runs.
        result.setValue(Resource.loading(dbData));
        once(createCall(), response -> {
            if (response.isSuccessful()) {
                // Saving runs on the network IO executor; the LiveData is then set from the main
                // thread again.
                appExecutors.networkIO().execute(() -> {
                    saveCallResult(response.body);
                    // Reloaded, so the result is what was saved, not the raw reply.
                    appExecutors.mainThread().execute(() ->
                            once(loadFromDb(), newData -> result.setValue(Resource.success(newData))));
                });
            } else {
                onFetchFailed(response.body);
                // The value stored before the call is served; the failed body only goes to
                // onFetchFailed.
                result.setValue(Resource.error(dbData));
            }
        });
    }

    /** Takes the source's next value, then stops observing it. */
    private static <X> void once(LiveData<X> source, Observer<X> then) {
        source.observeForever(new Observer<X>() {
            @Override
            public void onChanged(X value) {
                // Removed before then runs, so then is called once even if it makes the source
                // emit again.
                source.removeObserver(this);
                then.onChanged(value);
            }
        });
    }

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    protected abstract void saveCallResult(@NonNull RequestType item);

    protected abstract void onFetchFailed(RequestType response);

    protected abstract boolean shouldFetch(@Nullable ResultType data);

    @NonNull
    protected abstract LiveData<ResultType> loadFromDb();

    @NonNull
    protected abstract LiveData<ApiResponse<RequestType>> createCall();
}

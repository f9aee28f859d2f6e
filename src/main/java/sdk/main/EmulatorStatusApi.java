/*
 * HTTP interface for the emulator status endpoint: a single GET whose flag asks for common request
 * parameters.
 */
package sdk.main;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.ttgame.main.internal.emulator.EmulatorResponse;

public interface EmulatorStatusApi {
    @GET("gsdk/misc/emulator_status")
    Call<EmulatorResponse> fetchEmulatorStatus(@AddCommonParam boolean addCommonParams);
}

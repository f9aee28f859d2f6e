package sdk.main;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.module.redpacket.pojo.RedPackageResponse;

import java.util.Map;

public interface RedPacketRelationApi {
    /**
     * Form-encoded POST; each map entry is sent as a form field, and addCommonParams is passed as the
     * AddCommonParam argument.
     */
    @FormUrlEncoded
    @POST("api/red_packet/build_relation")
    Call<RedPackageResponse> buildRelation(@AddCommonParam boolean addCommonParams, @FieldMap Map<String, Object> map);
}

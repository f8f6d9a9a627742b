package app.api;

import app.model.CompanyInfoWrapper;

import app.common.api.WbResponse;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

/**
 * Company and outlet details printed on receipts.
 */
public class CompanyRepository {

    interface CompanyApi {
        @GET("/logic/v1/company/info")
        Single<WbResponse<CompanyInfoWrapper>> getCompanyInfo(@HeaderMap ApiUrls.ApiAuth auth, @Query("locationId") String locationId);
    }

    public static Single<CompanyInfoWrapper> getCompanyInfo(String host, String locationId) {
        return ApiClientFactory.getClient()
                .create(CompanyApi.class)
                .getCompanyInfo(ApiUrls.auth(host), locationId)
                .flatMap(new Function<WbResponse<CompanyInfoWrapper>, SingleSource<? extends CompanyInfoWrapper>>() {
                    @Override
                    public SingleSource<? extends CompanyInfoWrapper> apply(WbResponse<CompanyInfoWrapper> wrapper) {
                        if (wrapper != null && wrapper.getData() != null)
                            return Single.just(wrapper.getData());
                        else
                            throw new NullPointerException("Company info not found");
                    }
                });
    }
}

/*
 * Declares the menu-manager GET endpoints as Retrofit calls. Each takes an ApiUrls.ApiAuth header
 * map, whose entries become request headers, and returns a cold Single that sends the request only
 * when subscribed and yields the WbResponse-wrapped payload.
 */
package app.api;

import app.model.ProductCategory;
import app.model.Location;
import app.model.TableArea;

import app.common.api.WbResponse;

import io.reactivex.Single;

import java.util.List;

public interface MenuManagerApi {

    @retrofit2.http.GET("/logic/v1/menumanager/locations")
    Single<WbResponse<List<Location>>> getMenuLocations(@retrofit2.http.HeaderMap ApiUrls.ApiAuth auth);

    @retrofit2.http.GET("/logic/v1/menumanager/menus")
    Single<WbResponse<List<ProductCategory>>> getMenus(@retrofit2.http.HeaderMap ApiUrls.ApiAuth auth, @retrofit2.http.Query("locationId") String locationId, @retrofit2.http.Query("source") String source);

    @retrofit2.http.GET("/logic/v1/menumanager/tableareas/{locationId}")
    Single<WbResponse<List<TableArea>>> getTableAreas(@retrofit2.http.HeaderMap ApiUrls.ApiAuth auth, @retrofit2.http.Path("locationId") String locationId);
}

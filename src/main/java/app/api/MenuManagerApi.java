package app.api;

import app.model.ProductCategory;
import app.model.Location;
import app.model.TableArea;

import app.common.api.WbResponse;

import f.a.q;

import java.util.List;

/**
 * Retrofit endpoints for menu-manager data; every call carries the auth value as a header.
 */
public interface MenuManagerApi {

    @m.b0.f_2("/logic/v1/menumanager/locations")
    q<WbResponse<List<Location>>> getMenuLocations(@m.b0.j_2 ApiUrls.ApiAuth auth);

    @m.b0.f_2("/logic/v1/menumanager/menus")
    q<WbResponse<List<ProductCategory>>> getMenus(@m.b0.j_2 ApiUrls.ApiAuth auth, @m.b0.s("locationId") String locationId, @m.b0.s("source") String source);

    /**
     * The location id is substituted into the path, not sent as a query parameter.
     */
    @m.b0.f_2("/logic/v1/menumanager/tableareas/{locationId}")
    q<WbResponse<List<TableArea>>> getTableAreas(@m.b0.j_2 ApiUrls.ApiAuth auth, @m.b0.r("locationId") String locationId);
}

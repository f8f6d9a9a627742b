package app.printing;

import app.TestBackend;
import app.api.CompanyRepository;
import app.data.store.OrderCacheDao;
import app.session.model.AccountInfo;

/** Signs in at the stand-in's first outlet and caches its company details as InitializationActivity does. */
public final class Outlet {
    public static final String ID = "OUT1";
    public static final String NAME = "Kopi Corner Bangsar";

    private Outlet() {
    }

    public static AccountInfo signIn() {
        AccountInfo account = TestBackend.signIn(ID, NAME);
        OrderCacheDao.replaceAll(CompanyRepository.getCompanyInfo(account.getAccessToken(), ID).blockingGet().getCompanyInfo());
        return account;
    }
}

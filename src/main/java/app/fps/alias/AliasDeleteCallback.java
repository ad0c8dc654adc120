package app.fps.alias;

import android.widget.Toast;

import com.cynevel.elvimex.api.model.PBResponse;

import g.x.d;

import app.banking.ops.PaymentRepository;
import app.banking.client.errors.ApiRequestException;

import j.c.r_2;
import app.util.b;

import ru.centrinvest.mobilebanking.R;

public class AliasDeleteCallback implements r_2 {

    public final AddAliasFragment fragment;

    public AliasDeleteCallback(AddAliasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(b disposable) {

    }

    @Override
    public void b(Object object) {
        // The response is not read; success alone triggers the confirmation, clearing and back
        // navigation.
        PBResponse response = (PBResponse) object;
        Toast.makeText(fragment.p(), R.string.fps_alias_deleted, Toast.LENGTH_SHORT).show();
        // Drops the stored alias info before leaving, so the screen returned to does not rely on
        // data that still holds the deleted alias.
        PaymentRepository.getInstance().aliasInfo = null;
        fragment.activity.onBackPressed();
    }

    @Override
    public void a(Throwable t) {
        // API errors show the server's decline with its fault code; any other error goes to d.a.
        if (t instanceof ApiRequestException) {
            fragment.activity.showDeclineResponse(((ApiRequestException) t).response, ((ApiRequestException) t).response.getFaultCode(), null);
        } else {
            d.a(t);
        }
    }
}

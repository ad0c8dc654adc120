package app.nbc.transfers;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.nbc.NBCBankListResponse;
import com.cynevel.elvimex.ui.history.models.HistoryItem;

import app.banking.ops.ElviMexApi;

import j.c.p_2;
import j.c.q_2;
import j.c.s;
import j.c.t;
import j.c.x.c;
import j.c.y.b.b;
import j.c.y.e.d.d;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import ru.centrinvest.mobilebanking.R;

public class NbcBankRepository {
    public static NbcBankRepository instance;
    public HashMap<HistoryItem.ItemType, List<NBCBankListResponse.NBCBank>> banksByType = new HashMap<>();

    /**
     * Emits the bank whose participant code matches exactly; when none matches, fails with the
     * localized "transfer to bank unavailable" message instead of emitting nothing.
     */
    public static t findBankByCode(String str, List banks) throws Exception {
        for (NBCBankListResponse.NBCBank nbcBank : (List<NBCBankListResponse.NBCBank>) banks) {
            if (nbcBank.getParticipantCode().equals(str)) {
                return p_2.c(nbcBank);
            }
        }
        Exception error = new Exception(App.instance.getString(R.string.nbc_transfer_to_bank_unavailable));
        b.a(error, "exception is null");
        Callable callable = j.c.y.b.a.a(error);
        b.a(callable, "errorSupplier is null");
        return new d<>(callable);
    }

    /**
     * Banks are cached per item type; passing true for z drops the cached list and reloads it from
     * the API.
     */
    public void loadBanks(HistoryItem.ItemType type, boolean z, q_2 observer) throws Exception {
        // A cached list is only stored when non-empty, so an empty server answer is requested
        // again next time.
        if (this.banksByType.containsKey(type)) {
            if (!z) {
                ((j.c.y.e.d.b.a) observer).a((Object) this.banksByType.get(type));
                return;
            }
            this.banksByType.remove(type);
        }
        ElviMexApi api = ElviMexApi.getInstance();
        // The request runs on a background scheduler and the result is delivered on the scheduler
        // from j.c.u.a.a.
        p_2 observable = p_2.a((s<Object>) emitter -> api.loadNbcBanks(type, emitter))
                .b(j.c.z.a.b_3).a(j.c.u.a.a.a());
        c consumer = (c<List<NBCBankListResponse.NBCBank>>) list -> {
            if (!list.isEmpty()) {
                // Sorted by bank name in place, so the cached list and the list handed to the
                // observer share the same order.
                Collections.sort(list, (nbcBank1, nbcBank2) -> nbcBank1.getBankName().compareTo(nbcBank2.getBankName()));
                this.banksByType.put(type, list);
            }
            ((j.c.y.e.d.b.a) observer).a(list);
        };
        observable.a(consumer, new ErrorConsumer(observer));
    }
}

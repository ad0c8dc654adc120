/*
 * Fills MessagingFragment with the CMS schemes and channels from a dictionary response. It hides
 * the content behind a progress bar until the response arrives. Only channels whose name has at
 * least one scheme left after filterSchemes are kept. For a new messaging, the first kept channel
 * is preselected before the fragment binds its fields.
 */
package app.cards.messaging;

import android.view.View;
import android.widget.Toast;

import com.cynevel.elvimex.api.model.CMSChannel;
import com.cynevel.elvimex.api.model.GetDictResponse;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import ru.centrinvest.mobilebanking.R;

public class DictResponseObserver implements SingleObserver {
    public final MessagingFragment owner;

    public DictResponseObserver(MessagingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // The content is hidden until the dictionary arrives; onError leaves it hidden and only
        // shows a toast.
        owner.binding.content.setVisibility(View.GONE);
        owner.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(Object response) {
        GetDictResponse dictResponse = (GetDictResponse) response;
        owner.binding.content.setVisibility(View.VISIBLE);
        owner.progressBar.setVisibility(View.GONE);
        owner.schemes = dictResponse.getCMSSchemes();
        // The list is rebuilt each time, so channels from an earlier response are not kept.
        owner.channels = new ArrayList<>();
        for (CMSChannel channel : dictResponse.getCMSChannels()) {
            if (!owner.filterSchemes(channel.getName()).isEmpty()) {
                owner.channels.add(channel);
            }
        }
        if (owner.isNewMessaging && !owner.channels.isEmpty()) {
            // A new messaging takes the first remaining channel, if filtering left any.
            CMSChannel cmsChannel = owner.channels.get(0);
            owner.messaging.setChannel(cmsChannel);
            // Runs only after the channel is set, so ensureScheme works from that channel.
            owner.ensureScheme();
        }
        // Binding runs even when no channel was preselected or none survived filtering.
        owner.bindMessaging();
    }

    @Override
    public void onError(Throwable e) {
        owner.progressBar.setVisibility(View.GONE);
        Toast.makeText(owner.binding.content.getContext(), R.string.error_network, Toast.LENGTH_LONG).show();
    }
}

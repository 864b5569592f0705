/*
 * Binds the suggestion row's text view into a MyViewHolder and clears it again. bind looks the
 * view up by id, fails if it is absent, and casts it to TextView.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class SuggestionAdapter$MyViewHolder$$ViewBinder<T extends SuggestionAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.txt_suggestion_name, "field 'txtSuggestion'");
        target.txtSuggestion = (TextView) finder.castView(view, R.id.txt_suggestion_name, "field 'txtSuggestion'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the reference lets the holder release the view after unbinding.
        target.txtSuggestion = null;
    }
}

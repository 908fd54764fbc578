/*
 * Dialog fragment with agree and disagree buttons; each button first closes the dialog and then
 * reports the choice to the ClickListener passed in through the chained setter.
 */
package com.mitano.gold.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mitano.gold.R;
import com.mitano.gold.inter.ClickListener;

/**
 * The privacy consent shown on first launch; it waits for a choice and can't be cancelled.
 */
public class PrivateDialog extends DialogFragment {

    private ClickListener clickListener;

    /**
     * Returns this, so callers can set the listener and show the dialog in one chain; the listener
     * must be set before either button is tapped, because the handlers call it without checking
     * for null.
     */
    public PrivateDialog setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.private_dialog, container, false);
        view.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            dismiss();
            clickListener.agree();
        });
        view.findViewById(R.id.btn_un_agree).setOnClickListener(v -> {
            dismiss();
            clickListener.unAgree();
        });
        return view;
    }
}

package com.welrevex.hearrate.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import com.welrevex.hearrate.R;

/**
 * Static helpers for toasts, alert dialogs and progress dialogs. The alert helpers build the
 * dialog on the calling thread and show it on the UI thread.
 */
public class DialogManager {

    public static void showToastShort(final Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(final Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Same as the long toast, but shown in the center of the screen with no offset.
     */
    public static void showToastLongCenter(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Muestra un diálogo con un botón (positivo)
     *
     * @param pActivity           Activity desde el cual se llama el método
     * @param pIdDrawableAlert    icono de la alerta
     * @param pTitleAlert         Título de la alerta
     * @param pMessage            Mensaje a mostrar en la alerta
     * @param pPositiveButtonName Nombre del botón
     */
    public static void showDialog(
            final Activity pActivity, Drawable pIdDrawableAlert,
            String pTitleAlert, final String pMessage,
            String pPositiveButtonName) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(pActivity);
        alertDialog.setIcon(pIdDrawableAlert);
        alertDialog.setTitle(pTitleAlert);
        alertDialog.setMessage(pMessage);

        // This listener does nothing, so the button simply closes the dialog.
        alertDialog.setPositiveButton(pPositiveButtonName, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Showing is posted to the UI thread so callers on background threads do not crash. The
        // dialog needs a running activity, or show fails.
        pActivity.runOnUiThread(new Runnable() {
            public void run() {
                alertDialog.create().show();
            }
        });
    }

    /**
     * Muestra un diálogo con un botón (positivo)
     *
     * @param pActivity           Activity desde el cual se llama el método
     * @param pIdDrawableAlert    icono de la alerta
     * @param pTitleAlert         Título de la alerta
     * @param pMessage            Mensaje a mostrar en la alerta
     * @param pPositiveButtonName Nombre del botón
     * @param listener            listener para manejar la logica
     */
    public static void showDialog(
            final Activity pActivity, Drawable pIdDrawableAlert,
            final String pTitleAlert, final String pMessage,
            String pPositiveButtonName, DialogInterface.OnClickListener listener) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(pActivity);
        alertDialog.setIcon(pIdDrawableAlert);
        alertDialog.setTitle(pTitleAlert);
        alertDialog.setMessage(pMessage);

        alertDialog.setPositiveButton(pPositiveButtonName, listener);
        pActivity.runOnUiThread(new Runnable() {
            public void run() {
                alertDialog.create().show();
            }
        });
    }

    /**
     * Muestra un diálogo con dos botones (positivo y negativo)
     *
     * @param pActivity           Activity desde el cual se llama el método
     * @param pIdDrawableAlert    icono de la alerta
     * @param pTitleAlert         Título de la alerta
     * @param pMessage            Mensaje a mostrar en la alerta
     * @param pNegativeButtonName Nombre del botón negativo
     * @param pPositiveButtonName Nombre del botón positivo
     * @param listener            listener para manejar la logica
     */
    public static void showDialog(
            final Activity pActivity, Drawable pIdDrawableAlert,
            final String pTitleAlert, final String pMessage,
            String pPositiveButtonName, String pNegativeButtonName, DialogInterface.OnClickListener listener) {

        // Two-button variants use the AlertDialogCustom theme; the one-button and three-button
        // variants use the activity's theme.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(pActivity, R.style.AlertDialogCustom));
        alertDialog.setIcon(pIdDrawableAlert);
        alertDialog.setTitle(pTitleAlert);
        alertDialog.setMessage(pMessage);

        alertDialog.setPositiveButton(pPositiveButtonName, listener);
        // Both buttons share one listener; its which argument tells BUTTON_POSITIVE from
        // BUTTON_NEGATIVE.
        alertDialog.setNegativeButton(pNegativeButtonName, listener);
        pActivity.runOnUiThread(new Runnable() {
            public void run() {
                alertDialog.create().show();
            }
        });
    }

    /**
     * Muestra un diálogo con dos botones (positivo y negativo)
     *
     * @param pActivity           Activity desde el cual se llama el método
     * @param pIdDrawableAlert    icono de la alerta
     * @param pTitleAlert         Título de la alerta
     * @param pMessage            Mensaje a mostrar en la alerta
     * @param pNegativeButtonName Nombre del botón negativo
     * @param pPositiveButtonName Nombre del botón positivo
     * @param positiveListener    listener del botón positivo
     * @param negativeListener    listener del botón negativo
     */
    public static void showDialog(
            final Activity pActivity, Drawable pIdDrawableAlert,
            final String pTitleAlert, final String pMessage, final String pPositiveButtonName, final String pNegativeButtonName,
            final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(pActivity, R.style.AlertDialogCustom));
        alertDialog.setIcon(pIdDrawableAlert);
        alertDialog.setTitle(pTitleAlert);
        alertDialog.setMessage(pMessage);

        // Here each button gets its own listener.
        alertDialog.setPositiveButton(pPositiveButtonName, positiveListener);
        alertDialog.setNegativeButton(pNegativeButtonName, negativeListener);
        pActivity.runOnUiThread(new Runnable() {
            public void run() {
                alertDialog.create().show();
            }
        });
    }

    /**
     * Muestra un diálogo con tres botones (positivo , negativo y neutral)
     *
     * @param pActivity           Activity desde el cual se llama el método
     * @param pIdDrawableAlert    icono de la alerta
     * @param pTitleAlert         Título de la alerta
     * @param pMessage            Mensaje a mostrar en la alerta
     * @param pPositiveButtonName Nombre del botón positivo
     * @param pNegativeButtonName Nombre del botón negativo
     * @param pNeutralButtonName  Nombre del botón neutral
     * @param listener            listener para manejar la logica
     */
    public static void showDialog(
            final Activity pActivity, Drawable pIdDrawableAlert,
            final String pTitleAlert, final String pMessage,
            final String pPositiveButtonName, final String pNegativeButtonName,
            final String pNeutralButtonName, final DialogInterface.OnClickListener listener) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(pActivity);
        alertDialog.setIcon(pIdDrawableAlert);
        alertDialog.setTitle(pTitleAlert);
        alertDialog.setMessage(pMessage);

        // One listener handles all three buttons; tell them apart with which, which is
        // BUTTON_POSITIVE, NEGATIVE or NEUTRAL.
        alertDialog.setPositiveButton(pPositiveButtonName, listener);
        alertDialog.setNegativeButton(pNegativeButtonName, listener);
        alertDialog.setNeutralButton(pNeutralButtonName, listener);
        pActivity.runOnUiThread(new Runnable() {
            public void run() {
                alertDialog.create().show();
            }
        });

    }


    /**
     * Muestra un diálogo de progreso
     *
     * @param context       contexto desde el cual se muestra
     * @param cancelOutSide si se cancela al tocar fuera del diálogo
     * @param title         Título del diálogo
     * @param message       Mensaje a mostrar en el diálogo
     */
    public static ProgressDialog showProgress(final Context context, boolean cancelOutSide, final String title, final String message) {
        // Shown immediately on the calling thread, so call this from the UI thread. The caller
        // owns the returned dialog and must dismiss it.
        ProgressDialog progress = new ProgressDialog(context);
        progress.setCanceledOnTouchOutside(cancelOutSide);
        // The back button always cancels; cancelOutSide only controls touches outside the dialog.
        progress.setCancelable(true);
        progress.setTitle(title);
        progress.setMessage(message);
        progress.show();
        return progress;
    }
}

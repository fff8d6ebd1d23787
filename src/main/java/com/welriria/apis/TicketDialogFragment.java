/*
 * Shows a dialog with one ticket's label, status, owner and serial number, plus a QR code of that
 * serial number. onCreate looks up the ticket by the ticketID argument and keeps the hosting
 * activity. onCreateDialog marks the activity window secure, raises the brightness and builds the
 * view from those fields, so the lookup must succeed first. onStart logs the screen and sizes the
 * dialog window, and onDestroy clears the secure flag and the brightness override.
 */
package com.welriria.apis;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppManager;
import app.core.TicketManager;
import app.main.MainActivity;
import app.mapui.TicketInfo;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.welriria.BULLER.R;

import androidx.fragment.app.DialogFragment;

import java.util.EnumMap;

public class TicketDialogFragment extends DialogFragment
{
   public TicketInfo ticket;
   public MainActivity activity;

   @Override
   public final void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Needs an arguments bundle; if it has no ticketID key, getInt yields 0 and that id is used.
      ticket = (TicketInfo)TicketManager.getInstance().tickets.get(getArguments().getInt("ticketID"));
      activity = (MainActivity)getActivity();
   }

   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState)
   {
      WindowManager.LayoutParams params7;
      LayoutInflater inflater;
      View layoutRoot;
      androidx.appcompat.app.AlertDialog.Builder builder;
      androidx.appcompat.app.AlertDialog dialog;
      ImageView image;
      ImageView barcode;
      Bitmap binBitmap;
      TextView ticketLabel;
      TextView ticketDesc;
      TextView ticketOwner;
      TextView ticketSerial;

      // FLAG_SECURE keeps the activity window out of screenshots and non-secure displays while the
      // code is shown.
      activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                     WindowManager.LayoutParams.FLAG_SECURE);
      params7 = activity.getWindow().getAttributes();
      // Full brightness while the dialog exists; onDestroy sets it back to -1, the platform's
      // value for no override.
      params7.screenBrightness = 1.0f;
      activity.getWindow().setAttributes(params7);
      inflater = activity.getLayoutInflater();
      binBitmap = null;
      layoutRoot = inflater.inflate(R.layout.ticketview,null);
      builder = new androidx.appcompat.app.AlertDialog.Builder(activity,R.style.DialogUpDownTheme);
      builder.setView(layoutRoot).setPositiveButton("Done",new DialogActionListener(9));
      dialog = builder.create();
      image = (ImageView)layoutRoot.findViewById(R.id.logo);
      barcode = (ImageView)layoutRoot.findViewById(R.id.codeImage);
      TextView textView;

      textView = (TextView)layoutRoot.findViewById(R.id.message);
      textView.setText("Go to gondola and present this code to attendant");
      ticketLabel = (TextView)layoutRoot.findViewById(R.id.ticketType);
      ticketLabel.setText(ticket.getFormattedLabel());
      ticketDesc = (TextView)layoutRoot.findViewById(R.id.ticketDescription);
      ticketDesc.setText(ticket.getStatusMessage());
      image.setImageResource(R.mipmap.ic_launcher);
      // render the serial number as a black-and-white code image
      try {
         // The code's side is 280 scaled by screen density, for example 840 pixels at density 3,
         // and the same size is used for both the encoder and the bitmap.
         int codeSize = (int)(AppManager.density * 280.0);
         EnumMap<EncodeHintType,Object> hintMap = new EnumMap<>(EncodeHintType.class);
         // One-module quiet margin around the code.
         hintMap.put(EncodeHintType.MARGIN,Integer.valueOf(1));
         BitMatrix bits = new QRCodeWriter().encode(ticket.mediaSerialNumber,com.google.zxing.BarcodeFormat.QR_CODE,codeSize,codeSize,hintMap);
         binBitmap = Bitmap.createBitmap(codeSize,codeSize,Bitmap.Config.RGB_565);
         for (int x = 0; x < codeSize; x++) {
            for (int y = 0; y < codeSize; y++) {
               // Each matrix cell is copied pixel by pixel, one pixel per cell.
               binBitmap.setPixel(x,y,bits.get(x,y) ? -16777216 : -1);
            }
         }
      } catch (Exception e) {}
      barcode.setImageBitmap(binBitmap);
      ticketOwner = (TextView)layoutRoot.findViewById(R.id.ticketOwner);
      ticketOwner.setText(ticket.owner);
      ticketSerial = (TextView)layoutRoot.findViewById(R.id.ticketSerial);
      ticketSerial.setText(ticket.mediaSerialNumber);
      return (Dialog)dialog;
   }

   @Override
   public final void onDestroy()
   {
      WindowManager.LayoutParams params18;

      // A value of 0 with mask FLAG_SECURE clears only that flag and leaves the other window flags
      // as they are.
      activity.getWindow().setFlags(0,WindowManager.LayoutParams.FLAG_SECURE);
      params18 = activity.getWindow().getAttributes();
      params18.screenBrightness = -1f;
      activity.getWindow().setAttributes(params18);
      super.onDestroy();
   }

   @Override
   public final void onStart()
   {
      super.onStart();
      AppManager.logScreenView("Action","Tickets: display code");
      getDialog().getWindow().setLayout(-1,-1);
      getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(-12303292));
   }
}

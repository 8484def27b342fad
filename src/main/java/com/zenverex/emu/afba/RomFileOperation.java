/*
 * Shows a list dialog of ROM actions and passes the chosen row to the IRomFileOperation given to
 * setHandler. Row 0 opens the ROM, and rows 1 to 4 load the state slot with that same number.
 * Without a handler, a pick is only logged.
 */
package com.zenverex.emu.afba;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class RomFileOperation {
    Context context;
    IRomFileOperation iFileOperation = null;
    public RomFileOperation(Context mContext)
    {
        context = mContext;
    }
    /**
     * The handler is read when a row is clicked, so it can be set before or after the dialog is
     * shown.
     */
    public void setHandler(IRomFileOperation handler)
    {
        iFileOperation = handler;
    }
    public void showFileOperationDlg()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.RomOptTitile);
        builder.setItems(R.array.RomOpera,new DialogInterface.OnClickListener()
        {
    
            public void onClick(DialogInterface dialog, int which)
            {
                AppConfig.log("you select:"+which);
                if (null != iFileOperation)
                {
                    // Rows past 4 match no case and do nothing.
                    switch( which )
                    {
                    case 0: // open
                        iFileOperation.RomOpen();
                        break;
                    case 1:
                        iFileOperation.RomLoadState(1);
                        break;
                    case 2:
                        iFileOperation.RomLoadState(2);
                        break;
                    case 3:
                        iFileOperation.RomLoadState(3);
                        break;
                    case 4:
                        iFileOperation.RomLoadState(4);
                    }
                }
            }
            
        });
        
        AlertDialog dlg = builder.create();
        // Touching outside the dialog closes it with no action.
        dlg.setCanceledOnTouchOutside(true); 
        dlg.show();
    }
}

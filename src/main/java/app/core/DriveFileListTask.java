/*
 * Runs a blocking Drive files.list request limited to the appDataFolder space through the owning
 * DriveLogSync's client, so the listing can be handed to an executor. Every mode value sends the
 * same request, and any IOException reaches whoever calls call().
 */
package app.core;

import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class DriveFileListTask implements Callable
{
    public final int mode;
    public final DriveLogSync owner;

    public DriveFileListTask(DriveLogSync drivelogsync, int i)
    {
        mode = i;
        owner = drivelogsync;
    }

    @Override
    public final Object call()
        throws IOException
    {
        int i = mode;
        DriveLogSync drivelogsync = owner;
        switch (i)
        {
        case 0:
            return (FileList)drivelogsync.drive.files().list().setSpaces("appDataFolder").execute();

        default:
            return (FileList)drivelogsync.drive.files().list().setSpaces("appDataFolder").execute();
        }
    }
}

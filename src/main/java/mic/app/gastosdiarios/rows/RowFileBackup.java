/*
 * Describes one backup file for display: name, date text, time text, the File itself when known,
 * and a type tag. One constructor builds the texts from the file's last-modified time. The other
 * takes the texts ready-made and leaves file null.
 */
package mic.app.gastosdiarios.rows;

import java.io.File;
import java.sql.Date;
import java.sql.Time;

public class RowFileBackup {

    private String fileName;
    private String fileDate;
    private String fileTime;
    private File file;
    private String type;

    public RowFileBackup(File file, String type) {
        // java.sql Date and Time print as yyyy-mm-dd and hh:mm:ss in the default time zone; for a
        // missing file lastModified is 0.
        Date date = new Date(file.lastModified());
        Time time = new Time(file.lastModified());
        this.file = file;
        this.fileName = file.getName();
        this.fileDate = date.toString();
        this.fileTime = time.toString();
        this.type = type;
    }

    public RowFileBackup(String fileBackup, String fileDate, String fileTime, String type) {
        this.fileName = fileBackup;
        this.fileDate = fileDate;
        this.fileTime = fileTime;
        this.type = type;
    }

    public String getfileName() {
        return fileName;
    }

    public String getfileDate() {
        return fileDate;
    }

    public String getfileTime() {
        return fileTime;
    }

    public File getFile() {
        return file;
    }

    public String getType() {
        return type;
    }

}

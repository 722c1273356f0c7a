package mic.app.gastosdiarios.drive;

public class DownloadFromDrive extends GoogleDriveApi {
}

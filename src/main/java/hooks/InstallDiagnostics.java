package hooks;

public interface InstallDiagnostics {

    void logProfileCompressed();
}

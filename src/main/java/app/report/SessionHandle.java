package app.report;

public interface SessionHandle {
}

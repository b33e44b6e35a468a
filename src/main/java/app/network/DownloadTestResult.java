/*
 * Empty result type; it currently carries no download data.
 */
package app.network;

public class DownloadTestResult {
}

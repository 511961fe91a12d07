// Stand-in for the MTOP SDK's handle of an asynchronous call. The app only receives it.
package mtopsdk.mtop.common;

public class ApiID {
}

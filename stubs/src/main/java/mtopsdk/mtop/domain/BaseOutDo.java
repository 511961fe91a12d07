// Stand-in for the MTOP SDK's typed output object. No output class is ever registered here, so
// listeners receive null in its place.
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {
}

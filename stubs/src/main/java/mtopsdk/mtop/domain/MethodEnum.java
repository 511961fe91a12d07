// Stand-in for the MTOP SDK's HTTP method choice: GET sends the data in the query, POST in a form body.
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST
}

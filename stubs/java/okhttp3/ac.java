// Stand-in for OkGo's view of OkHttp's Response (the name OkGo's callbacks use); holds the real okhttp3.Response.
package okhttp3;

public class ac {

    private final Response response;

    public ac(Response response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return response.toString();
    }
}

// Stand-in for OkGo's view of OkHttp's Call (the name OkGo's callbacks use); holds the real okhttp3.Call.
package okhttp3;

public class e {

    private final Call call;

    public e(Call call) {
        this.call = call;
    }
}

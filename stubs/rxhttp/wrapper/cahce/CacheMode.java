// Stand-in for RxHttp's cache modes (the RxHttp library is not served here).
package rxhttp.wrapper.cahce;

public enum CacheMode {
    REQUEST_NETWORK_FAILED_READ_CACHE
}

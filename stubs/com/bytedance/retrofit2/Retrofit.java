// Stands in for the HTTP client library's Retrofit (no registry serves the library): builds an API
// interface's proxy from the com.bytedance.retrofit2.http annotations and sends real HTTP with
// HttpURLConnection; bodies go out and come back as JSON through Gson (error replies too, when
// they parse). With the system property gsdk.server set, every request's scheme, host and port
// are replaced by it.
package com.bytedance.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Path;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttnet.http.RequestContext;
import com.google.gson.Gson;
import com.ss.android.common.applog.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.base.BandwidthSampler;
import sdk.base.CdnBandwidthSampler;
import sdk.base.HttpRequestInfo;
import sdk.base.HttpResponse;
import sdk.base.NetworkHooks;
import sdk.base.ResponseCallback;

public final class Retrofit {
    /** Turns a Call into another return type (the library's call adapter). */
    public interface CallAdapter {
        /** The body type for this method return type, or null when the adapter does not take it. */
        Type responseType(Type returnType);

        Object adapt(Call<Object> call);
    }

    private static final Gson GSON = new Gson();
    private static final ExecutorService IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "retrofit-io");
        t.setDaemon(true);
        return t;
    });

    private final String baseUrl;
    private final Map<String, String> headers;
    private final CallAdapter adapter;

    public Retrofit(String baseUrl, Map<String, String> headers, CallAdapter adapter) {
        this.baseUrl = baseUrl;
        this.headers = headers;
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            Type returnType = method.getGenericReturnType();
            Type adapted = adapter.responseType(returnType);
            Type bodyType = adapted != null ? adapted : ((ParameterizedType) returnType).getActualTypeArguments()[0];
            HttpCall<Object> call = new HttpCall<>(build(method, args), bodyType);
            return adapted != null ? adapter.adapt(call) : call;
        });
    }

    private Request build(Method method, Object[] args) {
        String verb = "GET";
        String path = "";
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        if (get != null) {
            path = get.value();
        } else if (post != null) {
            verb = "POST";
            path = post.value();
        }
        Map<String, String> head = new LinkedHashMap<>(headers);
        Headers fixed = method.getAnnotation(Headers.class);
        if (fixed != null) {
            for (String line : fixed.value()) {
                int colon = line.indexOf(':');
                head.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> fields = new LinkedHashMap<>();
        String body = null;
        boolean common = false;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            for (Annotation a : annotations[i]) {
                if (a instanceof Path) {
                    path = path.replace("{" + ((Path) a).value() + "}", encode(String.valueOf(arg)));
                } else if (a instanceof Query && arg != null) {
                    query.put(((Query) a).value(), String.valueOf(arg));
                } else if (a instanceof QueryMap) {
                    putAll(query, (Map<?, ?>) arg);
                } else if (a instanceof FieldMap) {
                    putAll(fields, (Map<?, ?>) arg);
                } else if (a instanceof Url) {
                    path = (String) arg;
                } else if (a instanceof Body) {
                    body = GSON.toJson(arg);
                } else if (a instanceof AddCommonParam) {
                    common = Boolean.TRUE.equals(arg);
                }
            }
        }
        if (common) {
            Map<String, String> params = new LinkedHashMap<>();
            NetUtil.putCommonParams(params, true);
            params.forEach((k, v) -> {
                if (v != null) {
                    query.putIfAbsent(k, v);
                }
            });
        }
        if (method.isAnnotationPresent(FormUrlEncoded.class)) {
            body = form(fields);
            head.putIfAbsent("Content-Type", "application/x-www-form-urlencoded");
        } else if (body != null) {
            head.putIfAbsent("Content-Type", "application/json; charset=utf-8");
        }
        String url = URI.create(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/").resolve(path).toString();
        if (!query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + form(query);
        }
        return new Request(verb, redirect(url), baseUrl, head, body);
    }

    /** The gsdk.server setting: keeps path and query, replaces scheme, host and port. */
    static String redirect(String url) {
        String server = System.getProperty("gsdk.server");
        if (server == null) {
            return url;
        }
        URI uri = URI.create(url);
        return server.replaceAll("/+$", "") + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    private static void putAll(Map<String, String> into, Map<?, ?> from) {
        for (Map.Entry<?, ?> e : from.entrySet()) {
            if (e.getValue() != null) {
                into.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
    }

    private static String form(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static final class HttpCall<T> implements Call<T> {
        private final Request request;
        private final Type type;
        private final long created = System.currentTimeMillis();

        HttpCall(Request request, Type type) {
            this.request = request;
            this.type = type;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public HttpResponse<T> execute() throws IOException {
            return send();
        }

        @Override
        public void enqueue(ResponseCallback<T> callback) {
            IO.execute(() -> {
                Runnable answer;
                try {
                    HttpResponse<T> response = send();
                    answer = () -> callback.onResponse(this, response);
                } catch (IOException e) {
                    answer = () -> callback.onFailure(this, e);
                }
                new Handler(Looper.getMainLooper()).post(answer);
            });
        }

        /** Sends once, fills the timings, and reports the request to the monitor hook. */
        private HttpResponse<T> send() throws IOException {
            HttpRequestInfo info = new HttpRequestInfo();
            info.appLevelRequestStart = created;
            info.reqContext = new RequestContext();
            long start = System.currentTimeMillis();
            info.beforeAllInterceptors = start;
            info.requestStart = start;
            try {
                URL url = new URL(request.url);
                long t = System.currentTimeMillis();
                info.remoteIp = InetAddress.getByName(url.getHost()).getHostAddress();
                info.dnsTime = System.currentTimeMillis() - t;
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setConnectTimeout(15000);
                c.setReadTimeout(15000);
                c.setRequestMethod(request.method);
                request.headers.forEach(c::setRequestProperty);
                byte[] out = request.body == null ? null : request.body.getBytes(StandardCharsets.UTF_8);
                c.setDoOutput(out != null);
                t = System.currentTimeMillis();
                c.connect();
                info.connectTime = System.currentTimeMillis() - t;
                t = System.currentTimeMillis();
                if (out != null) {
                    try (OutputStream os = c.getOutputStream()) {
                        os.write(out);
                    }
                    info.totalSendBytes = out.length;
                }
                info.sendTime = System.currentTimeMillis() - t;
                t = System.currentTimeMillis();
                int code = c.getResponseCode();
                info.responseBack = System.currentTimeMillis();
                info.waitingTime = info.responseBack - t;
                info.isDownload = "application/octet-stream".equals(c.getContentType());
                byte[] data = read(code >= 400 ? c.getErrorStream() : c.getInputStream());
                c.disconnect();
                info.completeReadResponse = System.currentTimeMillis();
                info.receiveTime = info.completeReadResponse - info.responseBack;
                info.totalReceivedBytes = data.length;
                (info.isDownload ? CdnBandwidthSampler.getInstance() : BandwidthSampler.getInstance())
                        .addSample(data.length, info.completeReadResponse - start);
                String text = new String(data, StandardCharsets.UTF_8);
                boolean ok = code >= 200 && code < 300;
                T body = ok ? GSON.fromJson(text, type) : parseError(text);
                info.requestLog = request.method + " " + request.url + " " + code;
                end(info, start);
                NetworkHooks.report(start, info.requestEnd, request.url, request.baseUrl, info,
                        ok ? null : new HttpException(code, info.remoteIp, text));
                return new HttpResponse<>(code, body, ok ? null : text);
            } catch (IOException | RuntimeException e) {
                info.requestLog = request.method + " " + request.url + " " + e;
                end(info, start);
                NetworkHooks.report(start, info.requestEnd, request.url, request.baseUrl, info, e);
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }
        }

        /** An error reply's body as the method's type when it parses, else null. */
        private T parseError(String text) {
            try {
                return GSON.fromJson(text, type);
            } catch (RuntimeException e) {
                return null;
            }
        }

        private static void end(HttpRequestInfo info, long start) {
            info.requestEnd = System.currentTimeMillis();
            info.totalTime = info.requestEnd - start;
        }

        private static byte[] read(InputStream in) throws IOException {
            if (in == null) {
                return new byte[0];
            }
            try (InputStream is = in) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                is.transferTo(bytes);
                return bytes.toByteArray();
            }
        }
    }
}

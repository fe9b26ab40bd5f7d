/*
 * Turns calls on an annotated interface into Android navigation. create returns a dynamic proxy
 * whose methods build a URI from UriFull or UriCombine and append UriParam arguments as query
 * parameters. The proxy also gathers ExtraParam arguments as extras and reads a RequestCode
 * argument. jump packs the extras into a Bundle by runtime type and starts an ACTION_VIEW intent,
 * but only if some activity resolves it. The constructor's Context decides whether a result can be
 * requested and whether a new-task flag is needed.
 */
package com.calrerel.common.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Router {
    public static final String TAG = "Router";
    /**
     * Used both to resolve the intent and to start the activity; only an Activity context can
     * deliver a result.
     */
    public Context context;

    public Router(Context context) {
        this.context = context;
    }

    /**
     * 带参跳转
     */
    public static void navigate(Router target, String uri, HashMap<String, Object> params, int requestCode) {
        target.jump(uri, params, requestCode);
    }

    /**
     * 跳转
     */
    private void jump(String uri, HashMap<String, Object> params, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        Bundle bundle = new Bundle();
        // params must be non-null, and so must every value, since a value matching none of the
        // earlier checks reaches value.getClass().
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Boxed numbers are stored under their own primitive type, so Integer 5 under id goes
            // through putInt and must be read back with getInt. String is tested before
            // CharSequence so strings use putString. Byte, Character and Boolean have no branch
            // and end up in the Serializable case.
            if (value instanceof Integer) {
                //Integer
                bundle.putInt(key, Integer.parseInt(value.toString()));
            } else if (value instanceof Long) {
                //Long
                bundle.putLong(key, Long.parseLong(value.toString()));
            } else if (value instanceof Double) {
                //Double
                bundle.putDouble(key, Double.parseDouble(value.toString()));
            } else if (value instanceof Short) {
                //Short
                bundle.putShort(key, Short.parseShort(value.toString()));
            } else if (value instanceof Float) {
                //Float
                bundle.putFloat(key, Float.parseFloat(value.toString()));
            } else if (value instanceof String) {
                //String
                bundle.putString(key, (String) value);
            } else if (value instanceof CharSequence) {
                //CharSequence
                bundle.putCharSequence(key, (CharSequence) value);
            } else if (value.getClass().isArray()) {
                //基本数据类型对应的基本类型的数组
                if (int[].class.isInstance(value)) {
                    bundle.putIntArray(key, (int[]) value);
                } else if (long[].class.isInstance(value)) {
                    bundle.putLongArray(key, (long[]) value);
                } else if (double[].class.isInstance(value)) {
                    bundle.putDoubleArray(key, (double[]) value);
                } else if (short[].class.isInstance(value)) {
                    bundle.putShortArray(key, (short[]) value);
                } else if (float[].class.isInstance(value)) {
                    bundle.putFloatArray(key, (float[]) value);
                } else if (String[].class.isInstance(value)) {
                    // String[] is tested before CharSequence[], so a String array is stored with
                    // putStringArray.
                    bundle.putStringArray(key, (String[]) value);
                } else if (CharSequence[].class.isInstance(value)) {
                    bundle.putCharSequenceArray(key, (CharSequence[]) value);
                } else if (Parcelable[].class.isInstance(value)) {
                    bundle.putParcelableArray(key, (Parcelable[]) value);
                }
            } else if (value instanceof ArrayList) {
                //基本数据类型对应的基本类型的list
                ArrayList list = (ArrayList) value;
                // The list's kind is judged by its first element alone; the remaining elements are
                // not checked.
                if (!list.isEmpty()) {
                    if (list.get(0) instanceof Integer) {
                        bundle.putIntegerArrayList(key, list);
                    } else if (list.get(0) instanceof String) {
                        bundle.putStringArrayList(key, list);
                    } else if (list.get(0) instanceof CharSequence) {
                        bundle.putCharSequenceArrayList(key, list);
                    } else if (list.get(0) instanceof Parcelable) {
                        bundle.putParcelableArrayList(key, list);
                    }
                } else {
                    //空list按Serializable处理
                    bundle.putSerializable(key, list);
                }
            } else if (value instanceof Parcelable) {
                //引用类型
                bundle.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else {
                // An unsupported type aborts the whole navigation with this exception before any
                // intent is sent.
                throw new IllegalArgumentException("不支持的参数类型！");
            }
        }
        intent.putExtras(bundle);
        // If no installed activity handles the intent, nothing is started and no error is raised.
        if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            // With requestCode 1 and an Activity context, startActivityForResult is used; the
            // proxy's default of -1 falls through to startActivity.
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-Activity context.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * service must be an interface, as Proxy requires. Every method call on the proxy navigates
     * and returns null, so methods should return void or a reference type.
     */
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        StringBuilder uri = new StringBuilder();
                        UriFull uriFull = method.getAnnotation(UriFull.class);
                        UriCombine uriCombine =method.getAnnotation(UriCombine.class);
                        // UriFull wins when both annotations are present, and a method carrying
                        // neither throws.
                        if (uriFull != null) {
                            uri.append(uriFull.value());
                        } else if (uriCombine != null) {
                            String scheme = uriCombine.scheme();
                            String host = uriCombine.host();
                            String port = uriCombine.port();
                            String path = uriCombine.path();
                            uri.append(scheme);
                            uri.append("://");
                            uri.append(host);
                            uri.append(TextUtils.isEmpty(port) ? "" : ":" + port);
                            uri.append(TextUtils.isEmpty(path) ? "" : path.startsWith("/") ? path : "/" + path);
                        } else {
                            throw new IllegalArgumentException("");
                        }
                        // Stays -1 when no RequestCode parameter is present, which makes jump use
                        // startActivity.
                        int requestCode = -1;
                        Annotation[][] parameterAnnotationsArray = method.getParameterAnnotations();
                        HashMap<String, Object> paramsData = new HashMap<>();
                        int index = 0;
                        for (int i = 0; i < parameterAnnotationsArray.length; i++) {
                            Annotation[] parameterAnnotations = parameterAnnotationsArray[i];
                            // Scanning stops at the first parameter without an annotation, so
                            // annotated parameters must come before any unannotated ones.
                            if (parameterAnnotations == null || parameterAnnotations.length <= 0) {
                                break;
                            }
                            // Only the first annotation on each parameter is read.
                            Annotation annotation = parameterAnnotations[0];
                            if (annotation instanceof UriParam) {
                                // @UriParam("id") 7 followed by @UriParam("tab") "a" appends
                                // ?id=7&tab=a. Values are appended in their string form without
                                // encoding, so they must already be valid in a URI.
                                uri.append(index == 0 ? "?" : "&").append(((UriParam) annotation).value()).append("=").append(args[i]);
                                index++;
                            } else if (annotation instanceof ExtraParam) {
                                paramsData.put(((ExtraParam) annotation).value(), args[i]);
                            } else if (annotation instanceof RequestCode) {
                                // The argument is cast to int, so the annotated parameter must be
                                // an int or Integer.
                                requestCode = (int) args[i];
                            }
                        }
                        navigate(Router.this, uri.toString(), paramsData, requestCode);
                        return null;
                    }
                });
    }
}

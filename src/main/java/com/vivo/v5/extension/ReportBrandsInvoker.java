package com.vivo.v5.extension;

import com.vivo.v5.common.reflect.Reflection;

/**
 * The core's report methods, bound on first use.
 */
public final class ReportBrandsInvoker {
    public static Reflection.MethodReflector setSdkReportInfoMethod;
    public static Reflection.MethodReflector reportBrandsShown;
}

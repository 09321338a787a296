/*
 * Keeps one process-wide registry of module services. initServices loads each implementation by
 * class name through reflection, instantiates it and then calls init on every stored instance.
 * getService looks services up by key, so it returns null until initServices has run or when a
 * service's class could not be loaded or built. Services live in a plain HashMap, so only reads
 * that happen after initialization has finished see a complete map.
 */
package com.vivo.newsreader.frameapi.service

import android.content.Context

class ModuleServiceManager private constructor() {

    /**
     * Keyed by short service names such as "setting_service", not by class names.
     */
    private val services = HashMap<String, ModuleService?>()

    fun initServices(context: Context?) {
        // Maps each lookup key to the fully qualified implementation class to load.
        val moduleServiceMap = HashMap<String, String>().apply {
            put("setting_service", "com.vivo.newsreader.setting.ISettingModuleModuleServiceImpl")
            put("subscribe_service", "com.vivo.newsreader.subscribe.ISubscribeModuleServiceImpl")
        }
        for (entry in moduleServiceMap) {
            val serviceClassName = entry.key
            // A class absent from the build is skipped silently, and its key never enters the map.
            val clazz = loadServiceClass(entry.value)
                ?: continue

            try {
                // The first attempt uses the public no-argument constructor. If it throws for any
                // reason, control falls through to the second attempt.
                val contextConstructor = clazz.getConstructor()
                contextConstructor.isAccessible = true
                services[serviceClassName] = contextConstructor.newInstance() as ModuleService
                continue
            } catch (e: Exception) {

            }

            try {
                // This is the fallback route to a no-arg instance. If it also fails, or the object
                // is not a ModuleService, the key stays absent.
                services[serviceClassName] = clazz.newInstance() as ModuleService
            } catch (e: Exception) {

            }
        }

        // init runs only after every service has been created, so one service's init can already
        // find the others through getService.
        for (key in services.keys) {
            val service = services[key] ?: continue
            service.init()
        }
    }

    fun <T : ModuleService> getService(serviceName: String): T? {
        // The cast is unchecked. A mismatch between the stored type and T only surfaces as a
        // ClassCastException where the caller uses the result.
        return services[serviceName] as T?
    }

    private fun loadServiceClass(name: String): Class<*>? {
        return try {
            Class.forName(name)
        } catch (e: ClassNotFoundException) {
            null
        }
    }

    companion object {
        @Volatile
        private var instance : ModuleServiceManager? = null

        fun getInstance(): ModuleServiceManager? {
            if (instance == null) {
                synchronized(ModuleServiceManager::class.java) {
                    if (instance == null) {
                        instance = ModuleServiceManager()
                    }
                }
            }
            return instance
        }

    }
}

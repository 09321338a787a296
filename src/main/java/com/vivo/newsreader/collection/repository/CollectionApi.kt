/*
 * Declares the Retrofit POST endpoints that list, remove and add favorites. Each takes a ready
 * JSON body and returns a Flow of BaseResp, typed with the favorite list for listing and with Any
 * for add and remove.
 */
package com.vivo.newsreader.collection.repository

import com.vivo.newsreader.collection.bean.ParentCollectionBean
import com.vivo.newsreader.common.base.BaseResp
import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface CollectionApi {

    /**
     * A path that starts with a slash makes Retrofit resolve it against the host of the base URL,
     * dropping any path segment the base URL has.
     */
    @POST("/articlecore/favor/list")
    fun fetchCollections(@Body requestBody: RequestBody): Flow<BaseResp<ParentCollectionBean>>

    @POST("/articlecore/favor/del")
    fun removeCollection(@Body requestBody: RequestBody): Flow<BaseResp<Any>>

    @POST("/articlecore/favor/add")
    fun addCollection(@Body requestBody: RequestBody): Flow<BaseResp<Any>>
}

package com.vivo.newsreader.account

/**
 * What app/account/info answers for an openId: the name and avatar the settings page shows.
 */
class AccountInfo(
    val name: String? = null,
    val avatar: String? = null
)

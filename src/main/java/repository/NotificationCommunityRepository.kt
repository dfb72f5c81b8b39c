package repository

import api.NewsStockApi

/** Where the community notifications page gets its data: the backend's notifications. */
class NotificationCommunityRepository {
    fun notifications(type: Int, lastId: String?) = NewsStockApi.notifications(type, lastId)

    fun markRead(messageType: Int) = NewsStockApi.readNotifications(messageType)
}

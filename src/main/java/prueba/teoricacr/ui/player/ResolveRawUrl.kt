/*
 * Resolves a server's finalUrl into a video URL through PlayerActivity's repo.
 */
package prueba.teoricacr.ui.player

import prueba.teoricacr.data.model.EpisodeServer

suspend fun PlayerActivity.resolveRawUrl(server: EpisodeServer): String? =
    repo.resolveVideoUrl(server.finalUrl)

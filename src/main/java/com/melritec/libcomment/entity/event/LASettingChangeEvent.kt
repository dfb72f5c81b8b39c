package com.melritec.libcomment.entity.event

/** The language settings changed, so texts shown in a language are reloaded. */
class LASettingChangeEvent
